/*
 * Groups a user's name, email and photo, each typed from Types.
 */
package com.fortysevendeg.intools.jwt.models

import Types._
final case class JWTGoogleUser(name: JWTName, email: JWTEmail, photo: JWTPhoto)

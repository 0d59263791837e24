package com.fortysevendeg.intools.jwt.models

import com.fortysevendeg.intools.jwt.models.Types._
import io.circe.Decoder

/**
 * The registered claims of a token; a claim the token leaves out decodes as None.
 */
final case class JWT(
    iss: Option[JWTStringOrUri],
    sub: Option[JWTStringOrUri],
    aud: Option[JWTStringOrUri],
    exp: Option[JWTNumericDate],
    nbf: Option[JWTNumericDate],
    iat: Option[JWTNumericDate],
    jti: Option[JWTId]
) derives Decoder

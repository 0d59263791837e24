/*
 * Turns a raw token into a JWT model by Base64-decoding its claim and parsing that as JSON,
 * returning failures as JWTError; other variants start from a plain string or raise the error in
 * any MonadThrow effect.
 */
package com.fortysevendeg.intools.jwt.utils

import cats.MonadThrow
import com.fortysevendeg.intools.jwt.models.JWTError.{JWTParsingError, MalformedJWT}
import com.fortysevendeg.intools.jwt.models.{JWT, JWTError, JWTTokenRaw}
import io.circe.parser.parse
import JWTTokenRaw._
import cats.implicits.{catsSyntaxEither, catsSyntaxEitherObject}
import com.fortysevendeg.intools.jwt.models.Types.JWTClaim
import com.fortysevendeg.intools.jwt.models.Types.JWTClaim._
import pdi.jwt.JwtBase64

object JWTUtils {

  private[jwt] val getClaim: JWTTokenRaw => JWTClaim = _.jwtClaim
  private[jwt] val decodeString: JWTClaim => Either[JWTError, String] =
    // Exceptions from the Base64 decoder are caught, and only their message is kept in
    // JWTParsingError.
    c => Either.catchNonFatal(JwtBase64.decodeString(c.value)).leftMap(e => JWTParsingError(e.getMessage))
  private[jwt] val parseJson: String => Either[JWTError, JWT] =
    s => parse(s).flatMap(_.as[JWT]).leftMap(e => JWTParsingError(e.getMessage))

  /**
   * A decoding failure short-circuits, so parseJson runs only on a decoded string.
   */
  val getJWT: JWTTokenRaw => Either[JWTError, JWT] =
    (getClaim andThen decodeString andThen (_.flatMap(parseJson)))

  def getJWTF[F[_]: MonadThrow](tokenRaw: JWTTokenRaw): F[JWT] =
    // A Left is raised as the effect's error, which compiles only because JWTError is a Throwable.
    MonadThrow[F].fromEither(getJWT(tokenRaw))

  val getJwtFromString: String => Either[JWTError, JWT] = s =>
    // When fromString gives None, the result is MalformedJWT and nothing is decoded.
    fromString(s).fold[Either[JWTError, JWT]](Left(MalformedJWT))(getJWT)

  def getJwtFromStringF[F[_]: MonadThrow](tokenString: String): F[JWT] =
    MonadThrow[F].fromEither(getJwtFromString(tokenString))

}

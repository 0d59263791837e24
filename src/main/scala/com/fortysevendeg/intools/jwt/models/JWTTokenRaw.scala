/*
 * Splits a compact JWT string into header, claim and optional signature without decoding them.
 * fromStringF raises MalformedJWT where fromString fails, and the tapir codec encodes with Show,
 * so values round-trip.
 */
package com.fortysevendeg.intools.jwt.models

import cats.implicits._
import cats.{MonadThrow, Show}
import com.fortysevendeg.intools.jwt.models.Types.{JWTClaim, JWTHeader, JWTSignature}
import sttp.tapir._
import JWTError._

final case class JWTTokenRaw private (
    jwtHeader: JWTHeader,
    jwtClaim: JWTClaim,
    jwtSigantureOpt: Option[JWTSignature]
)

object JWTTokenRaw {
  /**
   * Header and claim are required; the second dot and the signature may be absent, so "h.c"
   * matches with an empty signature.
   */
  private val jwtRegex = """^([A-Za-z0-9-_=]+)\.([A-Za-z0-9-_=]+)\.?([A-Za-z0-9-_+/=]*)$""".r

  // An empty signature part means the token is unsigned
  val fromString: String => Option[JWTTokenRaw] = {
    case jwtRegex(header, claim, signature) =>
      val sign: Option[JWTSignature] = if (signature == "") None else Some(JWTSignature(signature))
      Some(JWTTokenRaw(JWTHeader(header), JWTClaim(claim), sign))
    case _ => None
  }

  def fromStringF[F[_]: MonadThrow](
      tokenString: String
  ): F[JWTTokenRaw] =
    MonadThrow[F].fromOption(fromString(tokenString), MalformedJWT)

  given Show[JWTTokenRaw] = Show.show(j => {
    val headClaim = s"${j.jwtHeader.value}.${j.jwtClaim.value}"
    // An unsigned token renders as "h.c" with no trailing dot, which fromString reads back with no
    // signature.
    j.jwtSigantureOpt.fold(headClaim)(sig => s"$headClaim.${sig.value}")
  })

  given Codec.PlainCodec[JWTTokenRaw] = {
    Codec.string.mapDecode[JWTTokenRaw](s =>
      JWTTokenRaw.fromString(s).fold[DecodeResult[JWTTokenRaw]](DecodeResult.Error(s, MalformedJWT))(j => DecodeResult.Value(j))
    )(_.show)
  }

  /**
   * Documented as a plain string.
   */
  given Schema[JWTTokenRaw] = Schema.string
}

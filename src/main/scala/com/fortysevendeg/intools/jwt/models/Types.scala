/*
 * Provides zero-cost wrappers over String, Long and UUID for JSON Web Token fields, so that
 * emails, names, tokens, dates and ids cannot be swapped at compile time. Each wrapper is built
 * with apply and read back with the value extension. Most get circe and tapir instances that reuse
 * the primitive's own codec, so they serialise exactly as the raw value. Clock reads and UUID
 * creation are suspended in Sync and run only when the effect runs.
 */
package com.fortysevendeg.intools.jwt.models

import cats.effect.Sync
import cats.implicits._
import io.circe.{Decoder, Encoder}
import sttp.tapir.Schema

import java.time.Instant
import java.time.temporal.ChronoField
import java.util.UUID

object Types {

  opaque type JWTEmail = String
  object JWTEmail:
    def apply(s: String): JWTEmail = s
    extension (e: JWTEmail) def value: String = e
  /**
   * These givens sit in Types rather than in the companion, so callers must import them (for
   * example Types.given); the same holds for JWTName and JWTGoogleToken.
   */
  given Encoder[JWTEmail] = Encoder.encodeString
  given Decoder[JWTEmail] = Decoder.decodeString
  given Schema[JWTEmail]  = Schema.string

  opaque type JWTName = String
  object JWTName:
    def apply(s: String): JWTName = s
    extension (n: JWTName) def value: String = n
  given Encoder[JWTName] = Encoder.encodeString
  given Decoder[JWTName] = Decoder.decodeString
  given Schema[JWTName]  = Schema.string

  opaque type JWTGoogleToken = String
  object JWTGoogleToken:
    def apply(s: String): JWTGoogleToken = s
    extension (t: JWTGoogleToken) def value: String = t
  given Encoder[JWTGoogleToken] = Encoder.encodeString
  given Decoder[JWTGoogleToken] = Decoder.decodeString
  given Schema[JWTGoogleToken]  = Schema.string

  opaque type JWTPhoto = String
  object JWTPhoto:
    def apply(s: String): JWTPhoto = s
    extension (p: JWTPhoto) def value: String = p
    /**
     * Inside the companion, these are in implicit scope for JWTPhoto without any import.
     */
    given Encoder[JWTPhoto] = Encoder.encodeString
    given Decoder[JWTPhoto] = Decoder.decodeString
    given Schema[JWTPhoto]  = Schema.string

  /**
   * No codec or schema is defined here for this type, nor for JWTClaim and JWTSignature.
   */
  opaque type JWTHeader = String
  object JWTHeader:
    def apply(s: String): JWTHeader = s
    extension (h: JWTHeader) def value: String = h

  opaque type JWTStringOrUri = String
  object JWTStringOrUri:
    def apply(s: String): JWTStringOrUri = s
    extension (s: JWTStringOrUri) def value: String = s
    given Encoder[JWTStringOrUri] = Encoder.encodeString
    given Decoder[JWTStringOrUri] = Decoder.decodeString
    given Schema[JWTStringOrUri]  = Schema.string

  /**
   * Holds whole seconds since the Unix epoch.
   */
  opaque type JWTNumericDate = Long
  object JWTNumericDate:
    def apply(l: Long): JWTNumericDate                          = l
    private def nowInstant[F[_]: Sync]: F[Instant]              = Sync[F].delay(Instant.now())
    /**
     * Drops the fraction of a second: an Instant 100.9 seconds after the epoch yields 100.
     */
    def fromInstant(i: Instant): JWTNumericDate                 = apply(i.getLong(ChronoField.INSTANT_SECONDS))
    def now[F[_]: Sync]: F[JWTNumericDate]                      = nowInstant.map(fromInstant)
    /**
     * With the clock at 1000.5 seconds, nowPlus(3600) yields 4600.
     */
    def nowPlus[F[_]: Sync](seconds: Long): F[JWTNumericDate]   = nowInstant.map(_.plusSeconds(seconds)).map(fromInstant)
    def nowMinus[F[_]: Sync](seconds: Long): F[JWTNumericDate]  = nowInstant.map(_.minusSeconds(seconds)).map(fromInstant)
    extension (n: JWTNumericDate) def value: Long               = n
    given Encoder[JWTNumericDate] = Encoder.encodeLong
    given Decoder[JWTNumericDate] = Decoder.decodeLong
    given Schema[JWTNumericDate]  = Schema.schemaForLong

  opaque type JWTId = UUID
  object JWTId:
    def apply(u: UUID): JWTId                                   = u
    /**
     * Each run of the returned effect yields a fresh random UUID.
     */
    def randomJwtId[F[_]: Sync]: F[JWTId]                       = Sync[F].delay(UUID.randomUUID())
    extension (id: JWTId) def value: UUID                       = id
    given Encoder[JWTId] = Encoder.encodeUUID
    given Decoder[JWTId] = Decoder.decodeUUID
    given Schema[JWTId]  = Schema.schemaForUUID

  opaque type JWTClaim = String
  object JWTClaim:
    def apply(s: String): JWTClaim = s
    extension (c: JWTClaim) def value: String = c

  opaque type JWTSignature = String
  object JWTSignature:
    def apply(s: String): JWTSignature = s
    extension (s: JWTSignature) def value: String = s

}

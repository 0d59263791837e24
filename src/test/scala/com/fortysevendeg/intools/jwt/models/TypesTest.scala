/*
 * Tests the value types in Types: their circe encoders and decoders, their tapir schemas, and the
 * effects that build dates and ids.
 */
package com.fortysevendeg.intools.jwt.models

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import cats.implicits._
import com.fortysevendeg.intools.jwt.models.Types._
import io.circe.{Decoder, Encoder, Json}
import sttp.tapir.{Schema, SchemaType}

import java.time.Instant

class TypesTest extends munit.FunSuite {

  private def roundTrip[T](t: T, json: Json)(using e: Encoder[T], d: Decoder[T]): Unit = {
    assertEquals(e(t), json)
    assertEquals(d.decodeJson(json), Right(t))
  }

  test("JWTNumericDate holds epoch seconds, offsets now and is a plain JSON number") {
    // The instant is 100.9 seconds after the epoch, and the expected 100 shows that fromInstant
    // drops the fraction.
    assertEquals(JWTNumericDate.fromInstant(Instant.parse("1970-01-01T00:01:40.900Z")).value, 100L)
    val before = Instant.now().getEpochSecond
    val plus   = JWTNumericDate.nowPlus[IO](3600).unsafeRunSync().value - before
    val minus  = JWTNumericDate.nowMinus[IO](3600).unsafeRunSync().value - before
    // The clock can move on a second between reading before and running the effect, so each offset
    // may be one above 3600 or -3600.
    assert(plus >= 3600 && plus <= 3601, plus)
    assert(minus >= -3600 && minus <= -3599, minus)
    roundTrip(JWTNumericDate(100), Json.fromLong(100))
  }

  test("one JWTId.randomJwtId effect gives a new id each run, and an id goes through JSON") {
    val effect   = JWTId.randomJwtId[IO]
    // Running one effect value twice must give two different ids, so the id is drawn on each run
    // and not when randomJwtId is called.
    val (a, b)   = (effect, effect).tupled.unsafeRunSync()
    assertNotEquals(a, b)
    roundTrip(a, Json.fromString(a.value.toString))
  }

  test("the string value types are JSON strings both ways and plain string schemas") {
    def check[T](t: T)(using Encoder[T], Decoder[T], Schema[T]): Unit = {
      roundTrip(t, Json.fromString("x"))
      assertEquals(summon[Schema[T]].schemaType, SchemaType.SString[T]())
    }
    check(JWTEmail("x"))
    check(JWTName("x"))
    check(JWTGoogleToken("x"))
    check(JWTPhoto("x"))
    check(JWTStringOrUri("x"))
  }
}

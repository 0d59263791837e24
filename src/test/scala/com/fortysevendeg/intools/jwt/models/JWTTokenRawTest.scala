/*
 * Checks how JWTTokenRaw splits a dotted string into header, claim and optional signature, how
 * Show writes it back, and the tapir plain-text codec and schema built on both. The cases fix that
 * an empty third part means no signature, that four parts are rejected, and that fromStringF
 * raises MalformedJWT in IO instead of giving None.
 */
package com.fortysevendeg.intools.jwt.models

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import cats.implicits._
import sttp.tapir.{Codec, DecodeResult, Schema, SchemaType}

class JWTTokenRawTest extends munit.FunSuite {

  test("fromString splits a token into its parts, unsigned when the signature is empty") {
    val signed = JWTTokenRaw.fromString("h.c.s").get
    assertEquals((signed.jwtHeader.value, signed.jwtClaim.value, signed.jwtSigantureOpt.map(_.value)), ("h", "c", Some("s")))
    assertEquals(JWTTokenRaw.fromString("h.c").map(_.jwtSigantureOpt), Some(None))
    assertEquals(JWTTokenRaw.fromString("h.c.").map(_.jwtSigantureOpt), Some(None))
    assertEquals(JWTTokenRaw.fromString("h.c.s.x"), None)
    assertEquals(JWTTokenRaw.fromStringF[IO]("not-a-token").attempt.unsafeRunSync(), Left(JWTError.MalformedJWT))
  }

  test("Show prints a signed token unchanged and an unsigned one without its trailing dot") {
    assertEquals(JWTTokenRaw.fromString("h.c.s").get.show, "h.c.s")
    // An unsigned token prints as two parts, so "h.c." does not come back as the string it was
    // parsed from.
    assertEquals(JWTTokenRaw.fromString("h.c.").get.show, "h.c")
  }

  test("the tapir codec decodes a token, fails on a malformed one and encodes as Show prints") {
    val codec = summon[Codec.PlainCodec[JWTTokenRaw]]
    assertEquals(codec.decode("h.c.s"), DecodeResult.Value(JWTTokenRaw.fromString("h.c.s").get))
    assertEquals(codec.decode("bad"), DecodeResult.Error("bad", JWTError.MalformedJWT))
    assertEquals(codec.encode(JWTTokenRaw.fromString("h.c.").get), "h.c")
    assertEquals(summon[Schema[JWTTokenRaw]].schemaType, SchemaType.SString[JWTTokenRaw]())
  }
}

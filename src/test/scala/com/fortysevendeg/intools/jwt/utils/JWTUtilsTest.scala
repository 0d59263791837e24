/*
 * Tests JWTUtils decoding a token string into the JWT claims, both as an Either and raised in IO.
 * The token helper joins a fixed header to the claims text in unpadded base64url, with no
 * signature part.
 */
package com.fortysevendeg.intools.jwt.utils

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import com.fortysevendeg.intools.jwt.models.JWTError.{JWTParsingError, MalformedJWT}
import com.fortysevendeg.intools.jwt.models.JWTTokenRaw
import com.fortysevendeg.intools.jwt.models.Types._

import java.util.{Base64, UUID}

class JWTUtilsTest extends munit.FunSuite {

  private def token(claims: String) =
    "eyJhbGciOiJub25lIn0." + Base64.getUrlEncoder.withoutPadding.encodeToString(claims.getBytes("UTF-8"))

  private val id = UUID.fromString("6f1c2a8e-3b4d-4c5e-9f60-7a8b9c0d1e2f")

  test("a token's claim set decodes into JWT, a left-out claim as None") {
    val jwt = JWTUtils
      .getJwtFromString(token(s"""{"iss":"me","sub":"you","aud":"all","exp":200,"iat":100,"jti":"$id"}"""))
      .toOption
      .get
    assertEquals((jwt.iss, jwt.sub, jwt.aud).toList.flatten.map(_.value), List("me", "you", "all"))
    assertEquals((jwt.exp.map(_.value), jwt.nbf, jwt.iat.map(_.value), jwt.jti.map(_.value)), (Some(200L), None, Some(100L), Some(id)))
  }

  test("claims of the wrong type, bad base64 and malformed strings fail with their JWTError, in IO too") {
    val badClaims = token("""{"exp":"soon"}""")
    // The token is well formed and only its exp has the wrong JSON type, so the failure comes from
    // claim decoding as JWTParsingError and not as MalformedJWT.
    assert(JWTUtils.getJwtFromString(badClaims).left.exists(_.isInstanceOf[JWTParsingError]))
    assertEquals(JWTUtils.getJwtFromString("not-a-token"), Left(MalformedJWT))
    // Two parts are enough for a well-formed token, so a claim part that is not valid base64 also
    // fails as JWTParsingError.
    assert(JWTUtils.getJwtFromString("h.a").left.exists(_.isInstanceOf[JWTParsingError]))
    val raised = JWTUtils.getJWTF[IO](JWTTokenRaw.fromString(badClaims).get).attempt.unsafeRunSync()
    assert(raised.left.exists(_.isInstanceOf[JWTParsingError]))
    assertEquals(JWTUtils.getJwtFromStringF[IO]("not-a-token").attempt.unsafeRunSync(), Left(MalformedJWT))
  }
}

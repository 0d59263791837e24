/*
 * Prints the raw parts of the token given as the first argument, or of the empty string if there
 * is none, then decodes the same string's claims on their own and prints each claim as name=value,
 * or the error's message.
 */
package com.fortysevendeg.intools.jwt

import cats.implicits._
import com.fortysevendeg.intools.jwt.models.JWTTokenRaw
import com.fortysevendeg.intools.jwt.utils.JWTUtils

/** Prints a token's raw parts, the token shown back and its claims, or the JWTError's message. */
object Example {
  def main(args: Array[String]): Unit = {
    val token = args.headOption.getOrElse("")
    JWTTokenRaw.fromString(token) match {
      // A string that does not split into a token prints nothing here, but the claim decoding
      // below still runs on it.
      case None      => ()
      case Some(raw) =>
        println(s"header:    ${raw.jwtHeader.value}")
        println(s"claim:     ${raw.jwtClaim.value}")
        println(s"signature: ${raw.jwtSigantureOpt.map(_.value).getOrElse("(none)")}")
        println(s"shown:     ${raw.show}")
    }
    JWTUtils.getJwtFromString(token).fold(e => println(s"error:     ${e.getMessage}"), jwt => println(s"claims:    ${jwt.productElementNames.zip(jwt.productIterator).map((k, v) => s"$k=$v").mkString(", ")}"))
  }
}

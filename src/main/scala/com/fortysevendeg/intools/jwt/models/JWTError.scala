/*
 * JWT failures as RuntimeException cases; a parsing error carries its message verbatim.
 */
package com.fortysevendeg.intools.jwt.models

enum JWTError(msg: String) extends RuntimeException(msg) {
  case MalformedJWT extends JWTError("JWT provided has not correct structure")
  case JWTParsingError(error: String) extends JWTError(error)
}

/*
 * Reports the illegal header character at index; index must lie inside headerName.
 */
package talnolor

class InvalidHeaderNameException(headerName: String, index: Int) : IllegalArgumentException(
    "Header name '$headerName' contains illegal " +
            "character '${headerName[index]}' (code ${headerName[index].code and 0xff})"
)

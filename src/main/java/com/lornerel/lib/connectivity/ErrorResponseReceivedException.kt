package com.lornerel.lib.connectivity

import k5.CommandResponse

/**
 * Lets a received error response travel as a thrown exception.
 */
private class ErrorResponseReceivedException(val errorResponse: CommandResponse.ErrorResponse): Exception()

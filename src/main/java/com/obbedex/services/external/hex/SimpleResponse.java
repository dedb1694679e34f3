/*
 * Adds no fields to BaseResponse, for answers that need nothing more.
 */
package com.obbedex.services.external.hex;

public class SimpleResponse extends BaseResponse {
}

/*
 * Marker interface with no methods; TVJsonlParser implements it.
 */
package com.org.wohome.library.openapi;

public interface OpenApiJsonParser {
}

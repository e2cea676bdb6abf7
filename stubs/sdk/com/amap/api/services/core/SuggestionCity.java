/** Stand-in for the AMap search SDK's SuggestionCity: a city suggested when the keyword is found
 * elsewhere (none are suggested here). */
package com.amap.api.services.core;

public class SuggestionCity {
}

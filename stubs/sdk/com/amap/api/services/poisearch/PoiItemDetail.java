/** Stand-in for the AMap search SDK's PoiItemDetail (no detail search is made here). */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}

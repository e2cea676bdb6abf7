/*
 * Model type with no fields or methods of its own.
 */
package cn.velnovex.edog.maps.model;

public class CTBNaviStatus {
}

package cn.velnovex.common;

/** cn.velnovex.util.NetworkConfig under the package the settings screen imports. */
public class NetworkConfig extends cn.velnovex.util.NetworkConfig {
}

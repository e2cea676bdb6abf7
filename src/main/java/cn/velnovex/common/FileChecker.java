package cn.velnovex.common;

/** cn.velnovex.util.FileChecker under the package the settings screen imports. */
public class FileChecker extends cn.velnovex.util.FileChecker {
}

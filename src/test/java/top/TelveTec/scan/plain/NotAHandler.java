/*
 * Its only constructor needs a String, so Build(false) in ListenerBuildTest must skip it.
 */
package top.TelveTec.scan.plain;

/**
 * 没有无参构造函数，无法实例化
 */
public class NotAHandler {
    public NotAHandler(String name) {
    }
}

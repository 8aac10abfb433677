/*
 * An empty public class with no members.
 */
package cn.com.dranomex.nationalreading.module.zxing;

public class zxing {
}

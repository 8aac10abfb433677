/*
 * Declares a public interface that has no members.
 */
package cn.com.dranomex.nationalreading.manage.webapi;

public interface RequestSerives {

}

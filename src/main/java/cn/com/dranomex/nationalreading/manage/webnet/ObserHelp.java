/*
 * Generic class whose only constructor is private, so no instance can be created from outside the
 * class.
 */
package cn.com.dranomex.nationalreading.manage.webnet;

public class ObserHelp<T>
{
    private ObserHelp() {
    }

}

/*
 * A class whose only constructor is private, so it cannot be instantiated from outside itself.
 */
package cn.com.dranomex.nationalreading.manage.webnet;

public class FitHelp {
    private FitHelp(){
    }
}

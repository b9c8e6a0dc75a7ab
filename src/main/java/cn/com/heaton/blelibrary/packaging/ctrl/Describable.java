/*
 * Makes a type give a name, a code and a description, each as a String.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

/**
 * 描述接口
 */
public interface Describable {

     String getName();
      String getCode();
      String getDescription();

}

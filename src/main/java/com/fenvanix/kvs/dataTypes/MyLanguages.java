/*
 * Lists seven language choices as enum constants.
 */
package com.fenvanix.kvs.dataTypes;

public enum MyLanguages {
  
  E_ENGLISH , E_HINDI , E_ITALIAN , E_KOREAN, E_PORTUGESE , E_CHINESE_SIMPLIFIED,    
  E_CHINESE_TRADITIONAL
   
}

/*
 * Declares an empty type with no fields, methods or interfaces.
 */
package com.evrelin.base.vo.classify;

public class TextVO {
}

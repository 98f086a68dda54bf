/*
 * Serializable base the models here extend, adding public message and result strings and a check
 * that treats code 10000 as success.
 */
package dalsania.module.gmodel;

import java.io.Serializable;

/**
 * 功 能: 用来继承的基类，避免重复写序列化ID
 * 
 */

public class BaseModel implements Serializable
{
	private static final long serialVersionUID = 181063247629687495L;
	// 10000表示成功，其它表示错误信息
	public String message;
	public String result;

	public static boolean isAvailable(int respCode) {
		if (respCode == 10000) {
			return true;
		}
		return false;
	}

}

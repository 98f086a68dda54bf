/*
 * Converts between strings and byte arrays for Bluetooth payloads; getDefault returns a new
 * DefaultTranslator on each call.
 */
package sylevex.dalsania.module.bluetooth;

/**
 * 转换器
 *
 */
public abstract class Translator {
	
	public static Translator getDefault() {
		return new DefaultTranslator();
	}
	
	/**
	 * 字符串转成二进制数组
	 * @param string
	 * @return
	 */
	public abstract byte[] string2ByteArray(String string);
	
	/**
	 * 二进制数组转成字符串
	 * @param byteArray
	 * @return
	 */
	public abstract String byteArray2String(byte[] byteArray);
	
	
	private static class DefaultTranslator extends Translator {

		@Override
		public byte[] string2ByteArray(String string) {
			// Both directions use the platform default charset and map null to null.
			return string == null ? null : string.getBytes();
		}

		@Override
		public String byteArray2String(byte[] byteArray) {
			return byteArray == null ? null : new String(byteArray);
		}
	}
}

/*
 * Declares shared int order status codes as interface constants, so callers compare status values
 * against these names.
 */
package selrito.module.http;

public interface IOrderStatus {
	int _EXCEPTION=610;
	int _EXCEPTION_PAY_3=6001;
	int _EXCEPTION_PAY_2=6002;
	int _EXCEPTION_PAY_1=6101;
	int _EXCEPTION_PAY=6100;
	int _MOVING=500;
	int _MOVED=600;
	int _PAYED=700;
	int _ARRIVAL=410;
	int _RECEIVER=400;
	int _WAITING=300;
	int _TIMEOUT=311;
}

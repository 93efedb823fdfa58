package billing;

/**
 * Stand-in for the payment service that takes an order's money: no payment can be made here, so
 * it answers unpaid. Only a test's own call to approveNextPayment() makes the next payment answer
 * paid.
 */
public class PaymentService {

	private static boolean approveNext;

	/** Charges the order's total; true when it was paid. */
	public static synchronized boolean pay(String orderId, String total) {
		boolean paid = approveNext;
		approveNext = false;
		return paid;
	}

	/** For tests: the next payment answers paid. */
	public static synchronized void approveNextPayment() {
		approveNext = true;
	}
}

/*
 * STAND-IN for the ENOVIA server's client API (server-side programs), which can't be had here.
 * It runs no program: it answers the autoname call (method getNameIdentifier, args {isAutoname,
 * type}) with a new, unique name for the given type on each call, and refuses every other call.
 */
package matrix.db;

import java.util.concurrent.atomic.AtomicLong;

public class JPO {
	private static final AtomicLong NEXT_NAME = new AtomicLong(System.currentTimeMillis());

	public static Object invoke(Context context, String strProgram, String[] initArgs, String strMethod, String[] args,
			Class<?> returnType) throws Exception {
		if (!context.isConnected())
			throw new Exception("Context is not connected");
		if (!"getNameIdentifier".equals(strMethod) || args == null || args.length < 2)
			throw new Exception("Program " + strProgram + " method " + strMethod + " is not available");
		String strType = args[1].startsWith("type_") ? args[1].substring(5) : args[1];
		return strType + "-" + NEXT_NAME.incrementAndGet();
	}
}

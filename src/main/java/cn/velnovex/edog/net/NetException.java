package cn.velnovex.edog.net;

/**
 * <p>
 * this is used for NET 系列了
 * </p>
 * <p>
 * Signals that a net operation has failed in some manner.
 * </p>
 */
public class NetException extends Exception {

	public final static String REASON_NO_SIGNAL = "No signal Or Sinal is weak";
	public final static String REASON_FILE_STREAM="File or I/O Stream exception  ";
	public final static String REASON_SET_APN="set apn failed";
	public static String REASON_HTTP_METHOD="Invalid HTTP method";
	public final static String REASON_SERVER="Server Error:";
	public final static String REASON_IO="http IO exception" ;
	public final static String REASON_RESPONSE="httpresponse error status_code>300 ";
	public final static String REASON_ENCODING = "encoding error ";
	
	public final static String REASON_HTTPCLIENT="Fail to Init HttpClient";
	


	/**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = 7729676731472012868L;

	
	//----------------- exception detail -----------//
	
	private String content="N/A";
	/**
	 * Takes the form "[look--> File: line;  Method: name ] msg", or " ] msg" when needDetail is
	 * false.
	 */
	private String exception_location="N/A";
	
	
	public NetException() {
		super();
		exception_location=buildLocation(null);
	}

	public NetException(String detailMessage) {
		super(detailMessage);
		exception_location=buildLocation(detailMessage);
	}

	public NetException(String detailMessage, String content) {
		super(detailMessage);
		if(content!=null){
			this.content=content;
		}
		exception_location=buildLocation(detailMessage);
	}

	public NetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		exception_location=buildLocation(detailMessage);
	}

	public NetException(String detailMessage, Throwable throwable,String content) {
		super(detailMessage, throwable);
		if(content!=null){
			this.content=content;
		}
		exception_location=buildLocation(detailMessage);
	}

	public NetException(Throwable throwable) {
		super(throwable);
		exception_location=buildLocation(null);
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
	/**
	 * Field initializers run before the constructor body, so this is already true when
	 * buildLocation is called.
	 */
	private boolean needDetail=true ;
	
	private String buildLocation(String msg){
		StringBuilder buffer=new StringBuilder();;
		if(needDetail){
			// Fixed stack depth. Adding a frame between the caller and buildLocation, such as a
			// constructor chaining through this(...), shifts which frame gets reported.
			StackTraceElement stackTraceElement = Thread.currentThread()
					.getStackTrace()[4];
			buffer.append("[look--> ");		
			buffer.append(stackTraceElement.getFileName());
			buffer.append(": ");	
			buffer.append(stackTraceElement.getLineNumber());
			buffer.append(";  Method: ");	
			buffer.append(stackTraceElement.getMethodName());
		}
		// The closing bracket is always appended, even without detail.
		buffer.append(" ] ");
		if(msg!=null){
			buffer.append(msg);
		}
		return buffer.toString() ;
	
		
	}
	public String getExceptionLocation(){
		return exception_location ;
	}
	
	/**
	 * Returns the last throwable causing this throwable to be thrown, or the
	 * throwable itself if it has no cause.
	 * 
	 * @param tr
	 *            the throwable to investigate, may be null.
	 * 
	 * @return the last cause, or null if {@code tr} is null.
	 */
	public static Throwable getRootCause(final Throwable tr) {
		// For A caused by B caused by C, the result is C. With no cause, it is A itself.
		if (tr == null) {
			return null;
		}

		Throwable cause = tr.getCause();

		Throwable lastCause = cause;
		while (cause != null) {
			lastCause = cause;
			cause = cause.getCause();
		}

		if (lastCause == null) {
			return tr;
		}
		return lastCause;
	}
}

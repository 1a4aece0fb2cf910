package stubserver;

/** A failed request: its code (1 error shown to the user, 2 login required, 3 logged in elsewhere)
 *  and message go back as the response's "code" and "message". */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.TransactionException (not served): the
// error a failed transaction reports to Transaction.Listener.onError.
package com.nuance.speechkit;

public class TransactionException extends Exception {

    public TransactionException(String message) {
        super(message);
    }
}

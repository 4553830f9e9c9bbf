// Stand-in for Sun's Jimi image library (com.sun.jimi.core): the exception that putImage throws.
package com.sun.jimi.core;

public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }
}

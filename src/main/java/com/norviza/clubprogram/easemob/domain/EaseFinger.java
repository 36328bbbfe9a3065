package com.norviza.clubprogram.easemob.domain;

/**
 * Finger-guess throw sent as JSON message content (0-2).
 */
public class EaseFinger {

    private int finger;

    public EaseFinger(int finger) {
        this.finger = finger;
    }
}

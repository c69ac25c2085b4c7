package com.renvalor.hrinterfaces;

/**
 * A receipt read by text recognition.
 */
public interface IReceiptRecognized {
}

// Stand-in for the GDT ad SDK (an ad service, not rebuilt here): the error type of onNoAD.
package com.qq.e.comm.util;

/**
 * Empty here; the GDT SDK's AdError carries an error code and message.
 */
public class AdError {
}

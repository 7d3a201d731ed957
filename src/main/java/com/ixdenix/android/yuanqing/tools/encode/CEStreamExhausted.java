/*
 * An IOException subtype created with no message and no cause.
 */
package com.ixdenix.android.yuanqing.tools.encode;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
    
    public CEStreamExhausted() {
        super();
    }
}

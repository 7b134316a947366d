package com.mivonia.xinpartymember.chat.runtimepermissions;

/**
 * multiple permissions result
 */

enum Permissions {
    /**
     * Package-private; only code in the runtimepermissions package can use these values.
     */
    GRANTED, // 同意
    DENIED, //拒绝
    NOT_FOUND // 未发现
}

/*
 * Heartbeat body sent to the phoenix service: worker id, IP and MAC address.
 */
package com.calnelor.coop.common.snowflake.ext;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LiveStatusRequest {
    private long workId;
    private String ip;
    private String mac_address;
}

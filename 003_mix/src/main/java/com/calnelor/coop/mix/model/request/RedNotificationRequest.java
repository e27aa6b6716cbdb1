/*
 * Lombok data holder for invoice ids, request source and user role, with no explicit JSON names.
 */
package com.calnelor.coop.mix.model.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RedNotificationRequest {

    private List<Long> invoiceIds;

    private String requestSource;

    private Integer userRole;

}

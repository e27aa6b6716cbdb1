/*
 * MapStruct mapping contract, generated as a Spring bean, with two conversions. The first turns a
 * pre-invoice entity into the query sent to ConfigClient. The second turns a named smart-match
 * config from the reply into a MatchingRule for the smart invoice matching request.
 */
package com.calnelor.coop.mix.client.config;

import com.google.common.collect.Lists;
import com.calnelor.coop.mix.config.GlobalConfig;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.seller.config.client.model.MsConfigQueryRequest;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(config = GlobalConfig.class, imports = Lists.class, componentModel = "spring")
public interface SmartMatchConverter {

  @Mappings({
      // Wraps the entity's invoice type in a new list for the list-typed target. Status is fixed
      // to the constant 1, and tenant ids fill the group ids.
      @Mapping(target = "invoiceType", expression = "java(Lists.newArrayList(entity.getInvoiceType()))"),
      @Mapping(target = "taxInvoiceSource", ignore = true),
      @Mapping(target = "status", constant = "1"),
      @Mapping(target = "purchaserGroupId",source = "purchaserTenantId"),
      @Mapping(target = "sellerGroupId",source = "sellerTenantId")
  })
  MsConfigQueryRequest convertPreInvoiceToMsConfigQueryRequest(MixPreInvoiceEntity entity);

  /**
   * A two-source mapping: configName fills ruleName, and properties of config with matching names
   * fill the rest.
   */
  @Mapping(target = "ruleName", source = "configName")
  SmartMatchInvoiceRequest.MatchingRule convert(String configName,
      MsConfigWithActualItemDto.SmartMatchConfig config);
}

/*
 * Implements SmartMatchConverter by copying fields one by one.
 * convertPreInvoiceToMsConfigQueryRequest copies party, bill-type and extension fields into a
 * config query. convert builds a MatchingRule from a name and a SmartMatchConfig and passes the
 * find-rule and score-rule lists to the protected list helpers. Those helpers call the per-item
 * helpers for each element. Enum-valued fields become strings through name(), and list values are
 * copied into new ArrayLists. Each level returns null when given null.
 */
package com.calnelor.coop.mix.client.config;

import com.google.common.collect.Lists;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.seller.config.client.model.MsConfigQueryRequest;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SmartMatchConverterImpl implements SmartMatchConverter {

    @Override
    public MsConfigQueryRequest convertPreInvoiceToMsConfigQueryRequest(MixPreInvoiceEntity entity) {
        // A null entity gives a null request, not an empty one.
        if ( entity == null ) {
            return null;
        }

        MsConfigQueryRequest msConfigQueryRequest = new MsConfigQueryRequest();

        // The entity's tenant ids are written into the group id fields of the query.
        msConfigQueryRequest.setPurchaserGroupId( entity.getPurchaserTenantId() );
        msConfigQueryRequest.setSellerGroupId( entity.getSellerTenantId() );
        msConfigQueryRequest.setSysOrgId( entity.getSysOrgId() );
        msConfigQueryRequest.setBusinessBillType( entity.getBusinessBillType() );
        msConfigQueryRequest.setSalesbillType( entity.getSalesbillType() );
        msConfigQueryRequest.setSellerName( entity.getSellerName() );
        msConfigQueryRequest.setSellerTaxNo( entity.getSellerTaxNo() );
        msConfigQueryRequest.setSellerNo( entity.getSellerNo() );
        msConfigQueryRequest.setPurchaserName( entity.getPurchaserName() );
        msConfigQueryRequest.setPurchaserTaxNo( entity.getPurchaserTaxNo() );
        msConfigQueryRequest.setPurchaserNo( entity.getPurchaserNo() );
        msConfigQueryRequest.setExt1( entity.getExt1() );
        msConfigQueryRequest.setExt2( entity.getExt2() );
        msConfigQueryRequest.setExt3( entity.getExt3() );
        msConfigQueryRequest.setExt4( entity.getExt4() );
        msConfigQueryRequest.setExt5( entity.getExt5() );
        msConfigQueryRequest.setExt6( entity.getExt6() );
        msConfigQueryRequest.setExt7( entity.getExt7() );
        msConfigQueryRequest.setExt8( entity.getExt8() );
        msConfigQueryRequest.setExt9( entity.getExt9() );
        msConfigQueryRequest.setExt10( entity.getExt10() );
        msConfigQueryRequest.setExt11( entity.getExt11() );
        msConfigQueryRequest.setExt12( entity.getExt12() );
        msConfigQueryRequest.setExt13( entity.getExt13() );
        msConfigQueryRequest.setExt14( entity.getExt14() );
        msConfigQueryRequest.setExt15( entity.getExt15() );
        msConfigQueryRequest.setExt16( entity.getExt16() );
        msConfigQueryRequest.setExt17( entity.getExt17() );
        msConfigQueryRequest.setExt18( entity.getExt18() );
        msConfigQueryRequest.setExt19( entity.getExt19() );
        msConfigQueryRequest.setExt20( entity.getExt20() );
        msConfigQueryRequest.setExt21( entity.getExt21() );
        msConfigQueryRequest.setExt22( entity.getExt22() );
        msConfigQueryRequest.setExt23( entity.getExt23() );
        msConfigQueryRequest.setExt24( entity.getExt24() );
        msConfigQueryRequest.setExt25( entity.getExt25() );

        // Guava's Lists.newArrayList builds the list-typed invoiceType from the entity's invoice
        // type.
        msConfigQueryRequest.setInvoiceType( Lists.newArrayList( entity.getInvoiceType() ) );
        // Status is always 1, whatever the entity holds.
        msConfigQueryRequest.setStatus( 1 );

        return msConfigQueryRequest;
    }

    @Override
    public SmartMatchInvoiceRequest.MatchingRule convert(String configName, MsConfigWithActualItemDto.SmartMatchConfig config) {
        // Returns null only when both arguments are null. If either argument is present, a rule is
        // built, and the fields from the missing source stay unset.
        if ( configName == null && config == null ) {
            return null;
        }

        SmartMatchInvoiceRequest.MatchingRule matchingRule = new SmartMatchInvoiceRequest.MatchingRule();

        if ( configName != null ) {
            matchingRule.setRuleName( configName );
        }
        if ( config != null ) {
            // The nested lists go through the helpers below, so the request gets its own item
            // types instead of the config's.
            matchingRule.setFindRule( findRuleItemListToFindRuleItemList( config.getFindRule() ) );
            matchingRule.setCalScoreRule( calScoreRuleItemListToCalScoreRuleItemList( config.getCalScoreRule() ) );
            matchingRule.setRedReason( config.getRedReason() );
            matchingRule.setMatchAlgorithm( config.getMatchAlgorithm() );
            matchingRule.setAmountCheckRule( config.getAmountCheckRule() );
            matchingRule.setTaxAmountMaxAdjust( config.getTaxAmountMaxAdjust() );
        }

        return matchingRule;
    }

    /**
     * Copies a single config find-rule item into the request's find-rule item type.
     */
    protected SmartMatchInvoiceRequest.MatchingRule.FindRuleItem findRuleItemToFindRuleItem(MsConfigWithActualItemDto.SmartMatchConfig.FindRuleItem findRuleItem) {
        if ( findRuleItem == null ) {
            return null;
        }

        SmartMatchInvoiceRequest.MatchingRule.FindRuleItem matchingFindRuleItem = new SmartMatchInvoiceRequest.MatchingRule.FindRuleItem();

        // field and op are converted to strings with name(). The null checks leave the target
        // unset instead of throwing a NullPointerException.
        if ( findRuleItem.getField() != null ) {
            matchingFindRuleItem.setField( findRuleItem.getField().name() );
        }
        if ( findRuleItem.getOp() != null ) {
            matchingFindRuleItem.setOp( findRuleItem.getOp().name() );
        }
        matchingFindRuleItem.setType( findRuleItem.getType() );
        matchingFindRuleItem.setValue( findRuleItem.getValue() );
        // valueList is copied into a new ArrayList, so the request never shares the config's list;
        // a null list stays null.
        List<String> list = findRuleItem.getValueList();
        if ( list != null ) {
            matchingFindRuleItem.setValueList( new ArrayList<String>( list ) );
        }
        matchingFindRuleItem.setFieldKind( findRuleItem.getFieldKind() );

        return matchingFindRuleItem;
    }

    /**
     * Maps elements in order and keeps both size and position. For example, a 3-item list whose
     * second item is null yields a 3-item list whose second item is null.
     */
    protected List<SmartMatchInvoiceRequest.MatchingRule.FindRuleItem> findRuleItemListToFindRuleItemList(List<MsConfigWithActualItemDto.SmartMatchConfig.FindRuleItem> list) {
        if ( list == null ) {
            return null;
        }

        // The new list is presized to the source size, since exactly one element is added per
        // source element.
        List<SmartMatchInvoiceRequest.MatchingRule.FindRuleItem> findRuleItems = new ArrayList<SmartMatchInvoiceRequest.MatchingRule.FindRuleItem>( list.size() );
        for ( MsConfigWithActualItemDto.SmartMatchConfig.FindRuleItem findRuleItem : list ) {
            findRuleItems.add( findRuleItemToFindRuleItem( findRuleItem ) );
        }

        return findRuleItems;
    }

    /**
     * Same pattern as the find-rule item copy, but only field needs conversion with name(). Type,
     * match type, tolerance, force, value mode and value pass through unchanged.
     */
    protected SmartMatchInvoiceRequest.MatchingRule.CalScoreRuleItem calScoreRuleItemToCalScoreRuleItem(MsConfigWithActualItemDto.SmartMatchConfig.CalScoreRuleItem calScoreRuleItem) {
        if ( calScoreRuleItem == null ) {
            return null;
        }

        SmartMatchInvoiceRequest.MatchingRule.CalScoreRuleItem matchingCalScoreRuleItem = new SmartMatchInvoiceRequest.MatchingRule.CalScoreRuleItem();

        // A null field leaves the target field unset instead of calling name() on null.
        if ( calScoreRuleItem.getField() != null ) {
            matchingCalScoreRuleItem.setField( calScoreRuleItem.getField().name() );
        }
        matchingCalScoreRuleItem.setType( calScoreRuleItem.getType() );
        matchingCalScoreRuleItem.setMatchType( calScoreRuleItem.getMatchType() );
        matchingCalScoreRuleItem.setTolerance( calScoreRuleItem.getTolerance() );
        matchingCalScoreRuleItem.setForce( calScoreRuleItem.getForce() );
        matchingCalScoreRuleItem.setValueMode( calScoreRuleItem.getValueMode() );
        matchingCalScoreRuleItem.setValue( calScoreRuleItem.getValue() );

        return matchingCalScoreRuleItem;
    }

    /**
     * Mirrors the find-rule list helper for score rules. A null list gives null; otherwise each
     * source element is mapped to one element at the same index.
     */
    protected List<SmartMatchInvoiceRequest.MatchingRule.CalScoreRuleItem> calScoreRuleItemListToCalScoreRuleItemList(List<MsConfigWithActualItemDto.SmartMatchConfig.CalScoreRuleItem> list) {
        if ( list == null ) {
            return null;
        }

        // Presized to the source size, one entry per source element.
        List<SmartMatchInvoiceRequest.MatchingRule.CalScoreRuleItem> calScoreRuleItems = new ArrayList<SmartMatchInvoiceRequest.MatchingRule.CalScoreRuleItem>( list.size() );
        for ( MsConfigWithActualItemDto.SmartMatchConfig.CalScoreRuleItem calScoreRuleItem : list ) {
            calScoreRuleItems.add( calScoreRuleItemToCalScoreRuleItem( calScoreRuleItem ) );
        }

        return calScoreRuleItems;
    }
}

/*
 * Spring service bean that holds only an injected CanaryClient in a package-private field and
 * defines no methods.
 */
package com.calnelor.coop.mix.service;

import com.calnelor.coop.mix.client.rule.CanaryClient;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CanaryService {
    @Autowired
    CanaryClient canaryClient;
}

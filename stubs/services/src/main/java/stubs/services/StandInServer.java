/* Stand-in for every server the library calls (gateway, DingTalk robot, coop-route, phoenix id,
 * rule center, seller invoice, seller config, smart match): starts them in-process on one port. */
package stubs.services;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

public final class StandInServer {

    private static ConfigurableApplicationContext context;

    private StandInServer() {
    }

    /** Starts the stand-ins once per JVM on a free local port (later calls return the same port). */
    public static synchronized int start() {
        if (context == null) {
            context = new SpringApplicationBuilder(StandIns.class)
                    .run("--server.port=0", "--spring.config.name=stand-in");
        }
        return context.getEnvironment().getRequiredProperty("local.server.port", Integer.class);
    }

    /** The running stand-ins' state (seed and read); starts them when not yet running. */
    public static synchronized StandInState state() {
        start();
        return context.getBean(StandInState.class);
    }

    /** The stand-ins' application: scans this package only. */
    @SpringBootApplication(scanBasePackages = "stubs.services")
    public static class StandIns {

        /** Serves one request at a time, under the same lock as the state's own methods. */
        @Bean
        public Filter oneRequestAtATime(StandInState state) {
            return (request, response, chain) -> {
                synchronized (state) {
                    chain.doFilter(request, response);
                }
            };
        }
    }
}

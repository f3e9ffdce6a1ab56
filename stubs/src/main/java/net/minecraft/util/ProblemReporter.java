// Stand-in for Minecraft's ProblemReporter: collects problems met while saving or loading data.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> { };

    void report(String problem);

    /** Where in the data a problem is (an entity, a block entity...). */
    interface PathElement {
        String get();
    }

    /** Collects the problems and logs them when closed. */
    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final PathElement path;
        private final Logger logger;
        private final List<String> problems = new ArrayList<>();

        public ScopedCollector(PathElement path, Logger logger) {
            this.path = path;
            this.logger = logger;
        }

        @Override
        public void report(String problem) { problems.add(problem); }

        @Override
        public void close() {
            if (!problems.isEmpty()) logger.warn("[{}] problems: {}", path.get(), problems);
        }
    }
}

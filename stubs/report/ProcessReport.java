// Stand-in for the crash-report internals' process record (not served here): the details of one
// running process, made by a builder.
package report;

public final class ProcessReport {
    private ProcessReport() {
    }

    public static final class Session {
        public static final class Event {
            public static final class Application {
                public static final class ProcessDetails {
                    private final String processName;
                    private final int pid;
                    private final int importance;
                    private final boolean defaultProcess;

                    private ProcessDetails(Builder builder) {
                        processName = builder.processName;
                        pid = builder.pid;
                        importance = builder.importance;
                        defaultProcess = builder.defaultProcess;
                    }

                    public static Builder builder() {
                        return new Builder();
                    }

                    public int getPid() {
                        return pid;
                    }

                    /**
                     * Without equals or hashCode, equal-valued details are not equal, unlike the
                     * AutoValue model class.
                     */
                    @Override
                    public String toString() {
                        return "ProcessDetails{processName=" + processName + ", pid=" + pid
                                + ", importance=" + importance + ", defaultProcess=" + defaultProcess + "}";
                    }

                    public static final class Builder {
                        private String processName;
                        private int pid;
                        private int importance;
                        private boolean defaultProcess;

                        public Builder setProcessName(String processName) {
                            // A null name is kept; the AutoValue setter throws
                            // NullPointerException.
                            this.processName = processName;
                            return this;
                        }

                        public Builder setPid(int pid) {
                            this.pid = pid;
                            return this;
                        }

                        public Builder setImportance(int importance) {
                            this.importance = importance;
                            return this;
                        }

                        public Builder setDefaultProcess(boolean defaultProcess) {
                            this.defaultProcess = defaultProcess;
                            return this;
                        }

                        public ProcessDetails build() {
                            // Fields never set stay null, 0 or false; the AutoValue build throws
                            // IllegalStateException naming them.
                            return new ProcessDetails(this);
                        }
                    }
                }
            }
        }
    }
}

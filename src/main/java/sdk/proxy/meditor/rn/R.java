package sdk.proxy.meditor.rn;

public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static int rnc_file_provider_paths = 2131427334;
    }
}

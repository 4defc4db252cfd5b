/*
 * Factory that creates runnable requests, each with a label and a value, from a content object and
 * a connection.
 */
package talnolor;

public interface RequestFactory {
    Request create(ExternalContentObject context, Connection destinationLocation);

    interface Request {
        void run();

        String getLabel();

        String getValue();
    }

    final class DefaultArgs {
        /**
         * Passes null in place of destinationLocation; the int and Object arguments are ignored.
         */
        public static Request createDefault(RequestFactory requestFactory, ExternalContentObject context, Connection destinationLocation, int i, Object obj) {
            return requestFactory.create(context, null);
        }
    }
}

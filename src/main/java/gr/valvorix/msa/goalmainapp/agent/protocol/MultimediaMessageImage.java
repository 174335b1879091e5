package gr.valvorix.msa.goalmainapp.agent.protocol;

import gr.valvorix.msa.goalmainapp.agent.model.statement.YarnStatementMultimedia;

/**
 * Image media carrying the name of the image resource. The factory passes MultimediaType.IMAGE.
 */
public class MultimediaMessageImage extends MultimediaMessage {

    private String resourceName;

    /**
     * Constructor.
     *
     * @param multimediaType Multimedia Type
     * @param resourceName   resourceName
     */
    public MultimediaMessageImage(
            final YarnStatementMultimedia.MultimediaType multimediaType,
            final String resourceName
    ) {
        super(multimediaType);
        this.resourceName = resourceName;
    }

    /**
     * @return resourceName
     */
    public String getResourceName() {
        return resourceName;
    }

}

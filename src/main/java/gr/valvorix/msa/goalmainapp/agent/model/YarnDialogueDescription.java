package gr.valvorix.msa.goalmainapp.agent.model;

/**
 * Plain mutable holder for a dialogue's file name, project, language and screen name, with no
 * checks on any value.
 */
public class YarnDialogueDescription {
    private String fileName;
    private String language;
    private String project;
    private String screenName;

    public YarnDialogueDescription() {
    }

    /**
     * The arguments come in the order file name, project, language, screen name, which is not the
     * order the fields are declared in.
     */
    public YarnDialogueDescription(String fileName, String project, String language, String screenName) {
        this.setFileName(fileName);
        this.setProject(project);
        this.setLanguage(language);
        this.setScreenName(screenName);
    }

    public String getFileName() {
        return fileName;
    }

    public String getProject() {
        return project;
    }

    public String getLanguage() {
        return language;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String toString()
    {
        // Adds ".yarn.txt" to the file name only for display, and any unset field shows up as
        // "null".
        return "Dialogue '" + fileName + ".yarn.txt'"+" for project "+ project +" in language "+language+ " with screen name '" +screenName+ "' ";

    }

}

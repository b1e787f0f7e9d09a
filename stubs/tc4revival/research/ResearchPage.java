// Stand-in for tc4revival's ResearchPage: one page of a research entry (type and text key).
package tc4revival.research;

public record ResearchPage(String type, String text) {
}

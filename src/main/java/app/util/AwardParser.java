package app.util;

public class AwardParser {

    /**
     * Parses a stored award list "1,3,5" into its ids; an empty list gives an empty array.
     */
    public static int[] parseAwardIds(String awards){
        int[] awardsIds = null;

        if (!StringUtils.isEmpty(awards)){

            String[] awardItems = awards.split(",", -1);

            awardsIds = new int[awardItems.length];

            for (int i = 0; i < awardItems.length; i++){
                awardsIds[i] = Integer.parseInt(awardItems[i]);
            }

        } else {
            awardsIds = new int[0];
        }

        return awardsIds;
    }
}

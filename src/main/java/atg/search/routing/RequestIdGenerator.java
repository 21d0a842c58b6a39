package atg.search.routing;

import atg.adapter.gsa.GSARepository;
import atg.service.idgen.IdGeneratorException;

/**
* This class generates the request IDs (as opposed to whatever ID
* the request contains from the Ingestion API) using the repository's
* ID generator.
*
* @version $Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RequestIdGenerator.java#2 $$Change: 651448 $
*/
public class RequestIdGenerator {

    //-------------------------------------
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RequestIdGenerator.java#2 $$Change: 651448 $";

    /**
    * This method generates a transaction id
    * for each request from the given ID space.
    */
    public static String generateRequestIdentifier(GSARepository pRepository, String pIdSpace) 
    throws IdGeneratorException {

        // The long id comes from the repository's id generator for the given id space.
        String id = Long.toString(pRepository.getIdGenerator().generateLongId(pIdSpace));

        // Zero-fill to at least 10 digits
        if (id.length() < 10) {
            // The substring yields 10 minus the length in zeros. For example, "12345" gives
            // "00000" and becomes "0000012345"; ids of ten or more digits are left unchanged.
            id = "0000000000".substring(id.length())+id;
        }

        return id; 
    } 

}

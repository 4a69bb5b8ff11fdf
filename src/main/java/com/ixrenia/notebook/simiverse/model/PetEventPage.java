/*
 * One page of PetLossEvent rows with its page number, page size and total count; rows starts
 * empty.
 */
package com.ixrenia.notebook.simiverse.model;

import java.util.ArrayList;
import java.util.List;

public class PetEventPage {
    public List<PetLossEvent> rows = new ArrayList<>();
    public int pageNum;
    public int pageSize;
    public int totalCount;
}

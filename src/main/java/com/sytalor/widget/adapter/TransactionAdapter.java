package com.sytalor.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.TransactionBean;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.PHListView;
import com.sytalor.widget.SectionHeaderProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Transactions sorted newest first and grouped into sections by getHead(). PHListView keeps a
 * pinned header updated while scrolling.
 */
public class TransactionAdapter extends BaseAdapter implements  AbsListView.OnScrollListener, SectionIndexer, SectionHeaderProvider {
    /**
     * Maps each head to the first list position where it appears.
     */
    private HashMap<String, Integer> sectionIndexMap;
    /**
     * Heads in descending string order; entry i here pairs with sectionPositions.get(i).
     */
    private String[] sections;
    private List<Integer> sectionPositions;
    private Context context;
    public ArrayList<TransactionBean> transactions;
    private LayoutInflater inflater;
    
    private int lastSectionPosition = -1;

    public TransactionAdapter(Context context, ArrayList<TransactionBean> transactions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.transactions = transactions;

        this.sectionIndexMap = new HashMap<String, Integer>();
        // Sorting by date first makes each head's first-seen position the start of its section.
        Collections.sort(this.transactions, new TransactionDateComparator(this));
        //Set the size of sections to number of entries, will be resized below      
        this.sections = new String[transactions.size()];        

        // For each head remember the position where it first appears
        for(int i = 0; i<transactions.size(); i++){
            String entry = transactions.get(i).getHead();
            if(!this.sectionIndexMap.containsKey(entry))
                this.sectionIndexMap.put(entry, i);
        }

        //Collect the section heads and sort them in descending order
        Set<String> keys = this.sectionIndexMap.keySet();
        List<String> sortedKeys = new ArrayList<String>(keys);
        // getSectionForPosition binary-searches sectionPositions. It is therefore correct only
        // while the descending head order agrees with the date order of the list.
        Collections.sort(sortedKeys, new SectionKeyComparator(this));

        //Resize the array to the number of sections
        this.sections = new String[sortedKeys.size()];

        //Assign the sorted keys to the sections headings array
        sortedKeys.toArray(this.sections);

        this.sectionPositions = new ArrayList<Integer>();

        // Populate the sectionPositions list by looking up positions in map using sorted keys
        for(int i = 0; i<sortedKeys.size(); i++){
            // Example: head B at rows 0–2 and head A at rows 3–4 give sections [B, A] and
            // positions [0, 3].
            this.sectionPositions.add(this.sectionIndexMap.get(sortedKeys.get(i)));
        }
    }
    
    
    // 0: no header, 2: last item of its section, 1: any other item
    @Override
	public int getPinnedHeaderState(int position) {
    	int result = 0;
    	
    	if(position > 0 && (lastSectionPosition == -1 || lastSectionPosition != position )) {
    		lastSectionPosition = -1;
    		int sectionIndex = getSectionForPosition(position);
    		sectionIndex++;
    		int sectionPosition = getPositionForSection(sectionIndex);
    		if(sectionPosition != -1 && position == sectionPosition-1) {
    			result = 2;
    		}
    		else {
        		result = 1;
    		}
    		
    	}
    	else {
    		result = 0;
    	}
    	
    	return result;
	}


	/**
	 * Rebuilds the sort, map, sections and positions from scratch. notifyDataSetChanged calls this
	 * every time.
	 */
	public void sortAndIndex(){
        
        //When sorting the transactions need to remove previous indexes
        this.sectionIndexMap.clear();
        //Sort the list according the method in the comparator 
        Collections.sort(transactions, new TransactionSortComparator(this));

        //Set the size of sections to number of entries, will be resized below      
        this.sections = new String[transactions.size()];        

        // For each head remember the position where it first appears
        for(int i = 0; i< this.transactions.size(); i++){
            String entry = this.transactions.get(i).getHead();

            if(!this.sectionIndexMap.containsKey(entry))
                this.sectionIndexMap.put(entry, i);
        }

        //Collect the section heads and sort them in descending order
        Set<String> keys = this.sectionIndexMap.keySet();
        List<String> sortedKeys = new ArrayList<String>(keys);
        Collections.sort(sortedKeys, new SectionKeyResortComparator(this));

        //Resize the array to the number of sections
        this.sections = new String[sortedKeys.size()];

        //Assign the sorted keys to the sections headings array
        this.sections = sortedKeys.toArray(this.sections);

        //Clear the list since we are resorting it
        this.sectionPositions.clear();

        // Populate the sectionPositions list by looking up positions in map using sorted keys
        for(int i = 0; i<sortedKeys.size(); i++){
            // Positions must end up ascending for the binary search in getSectionForPosition.
            this.sectionPositions.add(this.sectionIndexMap.get(sortedKeys.get(i)));
        }
    }
    
    @Override
    public void bindSectionHeader(View header, int position, int alpha) {
        // An out-of-range position gives -1 and leaves the header text unchanged.
        int section = getSectionForPosition(position);     
        if (section >= 0) {
            String number = (String) getSections()[section];
            TextView textView = (TextView) header.findViewById(R.id.friends_list_header_text);
            textView.setText(number);
        }
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for a section out of range; getHeaderState relies on this to spot the last
        // section.
        if(section < 0 || section >= sections.length){
            return -1;
        }

        return sectionPositions.get(section);       
    }

    @Override
    public int getSectionForPosition(int position) {
        if(position < 0 || position >= getCount()){
            return -1;
        }

        // With starts [0, 3], position 4 is not found and the search returns -3. Then -(-3)-2 = 1,
        // the second section.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);

        //A position between two section starts belongs to the preceding section
        return index >= 0 ? index : -index-2;                           
    }

    @Override
    public Object[] getSections() {
        return sections;        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.transaction_list_item, null);            
            holder = new TransactionViewHolder();
            holder.date = (TextView)convertView.findViewById(R.id.tv_date);
            holder.phoneNum = (TextView)convertView.findViewById(R.id.tv_phoneNum);
            holder.transId = (TextView)convertView.findViewById(R.id.tv_transid);
            holder.amount = (TextView)convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        }else{            
            holder = (TransactionViewHolder)convertView.getTag();
        }
        
        {
        	  LinearLayout mHeaderParent = (LinearLayout)convertView.findViewById(R.id.ll_mounthIdentify);
              TextView monthText = (TextView)convertView.findViewById(R.id.mounthIdentify);
              // A header is shown only on the first row of a section.
              int section = getSectionForPosition(position);
              int pos = getPositionForSection(section);
              boolean bShowHead = false;
              if(pos == position)
            	  bShowHead = true;
              
              if (bShowHead) {
                  if (mHeaderParent == null) {
            	     Toast.makeText(context, "mHeaderParent is null", Toast.LENGTH_LONG).show();
                  }
                  else {
                	  mHeaderParent.setVisibility(View.VISIBLE);  
                	  monthText.setText(sections[section]);
                  }
              }
              else {
            	  mHeaderParent.setVisibility(View.GONE);
              }
        }
        
        TransactionBean trans = transactions.get(position);

        
        holder.amount.setText(trans.getAmt());
        holder.date.setText(trans.getDate());
        // The number is shown with separators stripped and a leading "+".
        holder.phoneNum.setText("+"+StringUtils.stripSeparators(trans.getPhoneNumber()));
        holder.transId.setText(trans.getTransId());
        
        return convertView;
    }



    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only PHListView has its pinned header updated; other lists ignore scrolling.
        if (view instanceof PHListView)  {
            ((PHListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Every data change re-sorts the list in place, so a transaction's position can move.
     */
    @Override
    public void notifyDataSetChanged() {
        // Re-sort and re-index the transactions whenever the data changes
        this.sortAndIndex();
        super.notifyDataSetChanged();
    }
}
